/*
 * Event that holds one public isJump flag, fixed when constructed.
 */
package cn.com.brivonia.transport.study.bean;

/**
 * Jump event.
 */

public class JumpEvent {
    public JumpEvent(boolean isJump) {
        this.isJump = isJump;
    }

    public boolean isJump;
}
