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
    public void sortsDatesNewestFirstAndBack() {
        UniversalDataModel m = model(new String[][] {{"2023-05-01", "1"}, {"2024-01-09", "2"}, {"2023-12-31", "3"}});
        m.sortTable(0, true);
        assertEquals("2024-01-09", m.getValueAt(0, 0));
        assertEquals("2023-05-01", m.getValueAt(2, 0));
        m.sortTable(0, false);
        assertEquals("2023-05-01", m.getValueAt(0, 0));
    }

    @Test
    public void sortsNumbersAsNumbersAndKeepsTiesInOrder() {
        UniversalDataModel m = model(new String[][] {{"a", "9"}, {"b", "10"}, {"c", "-2.5"}, {"d", "9"}});
        m.sortTable(1, true);
        assertEquals("b", m.getValueAt(0, 0));
        assertEquals("a", m.getValueAt(1, 0));
        assertEquals("d", m.getValueAt(2, 0));
        assertEquals("c", m.getValueAt(3, 0));
    }

    @Test
    public void rowsAddedBlankAtTheEndAndRemoved() {
        UniversalDataModel m = model(new String[][] {{"a", "1"}, {"b", "2"}});
        m.addRow();
        assertEquals(3, m.getRowCount());
        assertEquals("", m.getValueAt(2, 1));
        m.removeRow(0);
        assertEquals("b", m.getValueAt(0, 0));
        assertEquals(2, m.getRowCount());
    }
}
