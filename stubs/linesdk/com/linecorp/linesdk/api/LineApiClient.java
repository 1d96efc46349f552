package com.linecorp.linesdk.api;

/** Stand-in for LINE SDK's API client: logout forgets the channel's signed-in user. */
public interface LineApiClient {
    void logout();
}
