/*
 * Speed of bonus cut: off, on, high speed, super fast.
 */
package net.galrinia.gp.androidsdk.controller.enums;

/**
 * 高速消化の種別
 */
public enum GPBonusCutType {
	OFF, ON, HIGHSPEED, SUPERFAST
}
