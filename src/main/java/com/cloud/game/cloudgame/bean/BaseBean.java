package com.cloud.game.cloudgame.bean;

import java.io.Serializable;

/**
 * Base of the older server beans (cards, items) of the game centre.
 */
public abstract class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
