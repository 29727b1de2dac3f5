package com.fenriren.radioberlin.model;

/**
 * One row of the about screen: a label and its value.
 */
public class AboutItem {
    private String leftText;
    private String rightText;

    /**
     * Either text is kept as given, null included.
     */
    public AboutItem(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }
}
