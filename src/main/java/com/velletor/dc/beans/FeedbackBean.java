/*
 * One choice on the feedback form: the problem text and whether the user ticked it.
 */
package com.velletor.dc.beans;

/**
 * 意见反馈的问题选项
 */
public class FeedbackBean {
    private String problem;
    /**
     * Defaults to false, so every option starts unticked.
     */
    private boolean checked;

    public FeedbackBean(String problem) {
        this.problem = problem;
    }

    public String getProblem() {
        return problem;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
