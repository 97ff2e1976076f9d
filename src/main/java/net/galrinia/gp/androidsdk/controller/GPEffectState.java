package net.galrinia.gp.androidsdk.controller;

/**
 * アイテムの効果状態を表す列挙型の目印（GPItemState の型引数）
 */
public interface GPEffectState {
}
