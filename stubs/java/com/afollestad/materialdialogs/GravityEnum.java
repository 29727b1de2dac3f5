/*
 * Stand-in for MaterialDialogs' GravityEnum, which no registry here serves: where a dialog's
 * buttons stand.
 */
package com.afollestad.materialdialogs;

public enum GravityEnum {
    START, CENTER, END
}
