/*
 * Static slot for the expansion metadata that ObbManager reads.
 */
package app.expansion;

public class ExpansionHolder {
    public static ExpansionInfo info;
}
