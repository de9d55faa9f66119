import javax.swing.JOptionPane;

/*
 * TableSaveDialog.java
 * The ImportSaveDialog for the table of the two-account analysis.
 */
class TableSaveDialog extends ImportSaveDialog {

    public TableSaveDialog(Calculator2Frame owner) {
        super(JOptionPane.getFrameForComponent(owner));
    }
}
