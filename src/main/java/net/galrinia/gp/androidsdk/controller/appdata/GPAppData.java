package net.galrinia.gp.androidsdk.controller.appdata;

/**
 * 設定データ（GPControlState が保持する）
 */
public class GPAppData {
}
