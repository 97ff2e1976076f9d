package net.galrinia.gp.androidsdk.util;

/**
 * ダイアログ表示要求（GPControlState のリストが保持する）
 */
public class GPDialogViewRequest {
}
