/*
 * Mutable key/text pair: key is the int that goes to the server, value is only shown, and toString
 * prints both for logs.
 */
package com.mirovik.box.business.model.gameLock;

import java.io.Serializable;

/**
 * One selectable lock option of a game (an element of protectElement): the status key sent to
 * the server and the text shown for it.
 */
public class GameLockStatus implements Serializable {

    /**
     * 0 until set, so an option read without a key looks like key 0.
     */
    private int key = 0;

    private String value = "";

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GameLockStatus{" +
                "key=" + key +
                ", value='" + value + '\'' +
                '}';
    }
}
