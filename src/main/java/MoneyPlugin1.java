import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/*
 * MoneyPlugin1.java
 * The example plugin of n-money, to read and copy. A plugin is a JInternalFrame
 * with a no-argument constructor; n-money's "Open plugin" creates it from the
 * class named in plugins/plugin.list and hands itself over as the accessible
 * parent, so the plugin reaches MoneyFrame once the frame is opened:
 *     (MoneyFrame) getAccessibleContext().getAccessibleParent()
 * It then uses the plugin API: getBanks, getAccounts, getCaptions, getData,
 * getCategories, getDescription, and createAccount, setData, setDescription.
 * Compile your own against Money.jar into the plugins folder, e.g.
 *     javac -cp Money.jar -d plugins MyPlugin.java
 * and add a line "MyPlugin<TAB>My plugin" to plugins/plugin.list.
 */
public class MoneyPlugin1 extends JInternalFrame {

    private MoneyFrame af = null;
    private JTextArea list = new JTextArea(16, 50);
    private JTextField bank = new JTextField("PluginBank", 12);
    private JTextField account = new JTextField("0001", 8);

    public MoneyPlugin1() {
        super("Example plugin", true, true, true, true);
        list.setEditable(false);
        JButton create = new JButton("Create account");
        create.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createAccount();
            }
        });
        JPanel p = new JPanel();
        p.add(bank);
        p.add(account);
        p.add(create);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(p, BorderLayout.SOUTH);
        pack();
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent e) {
                af = (MoneyFrame) getAccessibleContext().getAccessibleParent();
                showAccounts();
            }
        });
    }

    // Lists the user's accounts: captions, rows, categories and description.
    protected void showAccounts() {
        StringBuilder sb = new StringBuilder();
        String[] banks = af.getBanks();
        for (int i = 0; banks != null && i < banks.length; i++) {
            String[] accounts = af.getAccounts(banks[i]);
            for (int j = 0; accounts != null && j < accounts.length; j++) {
                String[][] captions = af.getCaptions(banks[i], accounts[j]);
                String[][] data = af.getData(banks[i], accounts[j]);
                String[] categories = af.getCategories(banks[i], accounts[j]);
                sb.append(banks[i]).append(" #").append(accounts[j]).append(": ")
                        .append(data == null ? 0 : data.length).append(" rows of ")
                        .append(captions == null ? "?" : String.join(", ", captions[0])).append('\n');
                if (categories != null) {
                    sb.append("  categories: ").append(String.join(", ", categories)).append('\n');
                }
                String dsc = af.getDescription(banks[i], accounts[j]);
                if (dsc != null) {
                    sb.append("  ").append(dsc.trim()).append('\n');
                }
            }
        }
        list.setText(sb.toString());
    }

    // Creates an account with one row and a description.
    protected void createAccount() {
        String b = bank.getText().trim();
        String a = account.getText().trim();
        if (!af.createAccount(b, a)) {
            list.append("\nThe account " + b + " #" + a + " could not be created.\n");
            return;
        }
        af.setData(b, a, new String[][] {{"2024-01-01", "0.00", "0.00", "Start", " ", " ", " ", "Made by a plugin"}});
        af.setDescription(b, a, "An account made by the example plugin");
        showAccounts();
    }
}
