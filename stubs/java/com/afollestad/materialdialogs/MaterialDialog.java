/*
 * Stand-in for MaterialDialogs' MaterialDialog, which no registry here serves: the Builder shows
 * its title, content or custom view and positive button as a framework AlertDialog.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MaterialDialog {

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private int positiveColorRes;
        private GravityEnum buttonsGravity = GravityEnum.END;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            builder.setMessage(contentRes);
            return this;
        }

        /**
         * Here wrapInScrollView is ignored, while MaterialDialogs wraps the view in a ScrollView
         * when it is true.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            builder.setView(view);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            builder.setPositiveButton(positiveRes, null);
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            positiveColorRes = colorRes;
            return this;
        }

        public Builder buttonsGravity(GravityEnum gravity) {
            buttonsGravity = gravity;
            return this;
        }

        /**
         * Here show() returns nothing, unlike MaterialDialogs, which returns the dialog; START
         * gravity is not applied.
         */
        public void show() {
            AlertDialog dialog = builder.show();
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positive != null && positiveColorRes != 0) {
                positive.setTextColor(context.getResources().getColor(positiveColorRes));
            }
            if (positive != null && buttonsGravity == GravityEnum.CENTER) {
                positive.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
