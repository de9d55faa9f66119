/*
 * Checks that UniversalDataModel sorts a numeric column by value and keeps equal values in their
 * input order.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UniversalDataModelTest {

    private UniversalDataModel model(String[][] data) {
        UniversalDataModel m = new UniversalDataModel(2);
        m.setCaption(new String[] {"Date", "Value"});
        m.setData(data, data.length, 2);
        return m;
    }

    @Test
    public void sortsNumbersAsNumbersAndKeepsTiesInOrder() {
        UniversalDataModel m = model(new String[][] {{"a", "9"}, {"b", "10"}, {"c", "-2.5"}, {"d", "9"}});
        // Compared as text in descending order, 9 would come before 10. The expected b, a, d, c is
        // the numeric order 10, 9, 9, -2.5, with a still ahead of d.
        m.sortTable(1, true);
        assertEquals("b", m.getValueAt(0, 0));
        assertEquals("a", m.getValueAt(1, 0));
        assertEquals("d", m.getValueAt(2, 0));
        assertEquals("c", m.getValueAt(3, 0));
    }
}
