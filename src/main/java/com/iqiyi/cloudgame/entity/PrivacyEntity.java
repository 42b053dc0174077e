package com.iqiyi.cloudgame.entity;

/**
 * A privacy notice of a downloadable game, listed in its download info.
 */
public class PrivacyEntity {
}
