/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves):
 * the result codes its calls report.
 */
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    /** Wrong account or token. */
    int RES_EPASSWORD = 302;
    /** Not logged in. */
    int RES_EUNAUTHORIZED = 401;
    /** The object (account, team) does not exist. */
    int RES_ENONEXIST = 404;
    /** A missing or empty argument (an account, a team id). */
    int RES_EPARAM = 414;
    int RES_EXCEPTION = 1000;
}
