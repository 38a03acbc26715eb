package libreriacpsoft;

/**
 * Stand-in for the FunzioniVarie class of an outside library that is not available, written from
 * its callers: only the SQL escaping they use.
 */
public class FunzioniVarie {

    /**
     * Escapes a value placed inside a single-quoted SQL literal, as the project's own helpers do:
     * null stays null, a backslash is doubled, a single quote is doubled.
     */
    public static String AggiungiApostrofo(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
