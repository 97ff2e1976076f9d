/*
 * Holds expansion-file settings and download state as public fields, and satisfies ExpansionInfo
 * by returning packageName, the two versions and the two file sizes. An instance can therefore be
 * stored in ExpansionHolder.info, which ObbManager reads to build OBB paths. The getters read
 * non-final fields, so any later write to a version or size changes what they return.
 */
package app.config;

import app.expansion.ExpansionInfo;

public class ExpansionConfig implements ExpansionInfo {
    @Override
    public long getMainFileSize() {
        return mainFileSize;
    }

    @Override
    public long getPatchFileSize() {
        return patchFileSize;
    }

    @Override
    public int getMainVersion() {
        return mainVersion;
    }

    @Override
    public int getPatchVersion() {
        return patchVersion;
    }

    public int retryCount = 0;
    public boolean verified = false;

    @Override
    public String getPackageName() {
        return packageName;
    }

    public final String packageName = "net.galrinia.gp.az120001";
    public final String[] addonNames = {
            "crhades_addon_008",
            "crhades_addon_004",
            "crhades_addon_005",
            "crhades_addon_002",
            "crhades_addon_001",
            "crhades_addon_003",
    };
    /**
     * Parallel to addonNames by index, six entries each, so both arrays must change together;
     * checkFileNames and checkFileSizes pair by index the same way.
     */
    public int[] addonVersions = new int[]{0, 0, 0, 0, 0, 0,};
    public boolean downloadInProgress = false;
    public String publicKey = "YOUR_BASE64_PUBLIC_KEY";
    public byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public String extractPath = null;
    public boolean checkedOnce = false;

    public String[] pendingFiles = null;
    public long[] pendingSizes = null;

    public int mainVersion = 1;
    public long mainFileSize = 1717255304L;
    public long downloadedBytes = 0L;
    public int patchVersion = 1;
    public long patchDownloadedBytes = 0L;
    public long patchFileSize = 694872592L;
    public String[] extraFileNames = null;
    public long[] extraFileSizes = null;
    public String[] checkFileNames = {"dummy.pc1",};
    public long[] checkFileSizes = new long[]{0L,};
}
