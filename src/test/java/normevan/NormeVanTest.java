/*
 * Checks that NormeVan.execSql throws UnsupportedOperationException for null, empty and mixed
 * argument arrays, and that isWriteAheadLoggingEnabled returns false even when given null.
 */
package normevan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NormeVanTest {

    @Test
    public void everyExecSqlFailsAndWriteAheadLoggingIsReportedOff() {
        for (Object[] args : new Object[][]{null, {}, {1, "x", null}}) {
            try {
                NormeVan.execSql(null, "SELECT 1", args);
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertFalse(NormeVan.isWriteAheadLoggingEnabled(null));
    }
}
