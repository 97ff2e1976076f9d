/*
 * Read-only view of package name, versions and sizes.
 */
package app.expansion;

public interface ExpansionInfo {
    String getPackageName();

    long getMainFileSize();

    long getPatchFileSize();

    int getMainVersion();

    int getPatchVersion();
}
