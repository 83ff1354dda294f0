/*
 * Event that holds a single public isJump flag, set by its constructor.
 */
package cn.com.brivonia.transport.study.bean;

/**
 * Change project event.
 */

public class ChangeProjectEvent {
    public ChangeProjectEvent(boolean isJump) {
        this.isJump = isJump;
    }

    public boolean isJump;
}
