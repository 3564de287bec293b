package com.dallevex.niko.livingroom.game.zilch.service;

/**
 * Which zilch request failed.
 */
public enum ApiCode {
    startZilch, closeZilch, betZilch, queryZilch, queryZilchHistory, queryZilchResult, queryGame
}
