import java.awt.Frame;

/*
 * ImportSaveDialog.java
 * Asks bank, account number and description of the account that an import,
 * append, interpolation or extraction is saved to: the NewDialog, offering
 * every bank (as it does for Admin). Returns null when cancelled.
 */
class ImportSaveDialog extends NewDialog {

    public ImportSaveDialog(Frame aFrame) {
        super(aFrame, "Admin");
        setTitle("Save as a new account");
    }

    public String[] getValidatedText() {
        String[] ps = super.getValidatedText();
        if (ps[0] == null || ps[1] == null) {
            return null;
        }
        return ps;
    }
}
