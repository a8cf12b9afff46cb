/*
 * Receives the port number a ServerFinder read from a matching discovery response.
 */
package com.norletor.board.socketlib;

public interface ServerFinderCallbackIntf 
{
    public void onServerPortFound(int iPortNumber);
}
