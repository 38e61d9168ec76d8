package steps;

/**
 * One row of the log-upload progress list: its step number, text, status (100 none, 101 in
 * progress, 102 done, 103 failed), whether it shows a percentage, the percentage, and an optional
 * text colour that overrides the status colour.
 */
public class StepItem {
    public int step;
    public String text;
    public int status;
    public boolean loading;
    public int progress;
    public int textColor;
}
