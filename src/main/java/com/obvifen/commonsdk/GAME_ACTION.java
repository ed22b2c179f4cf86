/*
 * Game milestones reported through uploadUserData or sendStatistics.
 */
package com.obvifen.commonsdk;

public enum GAME_ACTION {
    CREATE_ROLE,
    ROLE_LEVEL_UP,
    ENTER_SERVER,
    LOAD_RESOURCE,
    LOGIN_GAME,
    SELECT_SERVER
}
