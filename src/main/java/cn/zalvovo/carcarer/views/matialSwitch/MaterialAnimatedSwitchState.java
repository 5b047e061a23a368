/*
 * Three states that a switch painter can be set to: initial, released and pressed.
 */
package cn.zalvovo.carcarer.views.matialSwitch;

/**
 * switch 的状态
 */
public enum  MaterialAnimatedSwitchState {
    INIT, RELEASE, PRESS;

}
