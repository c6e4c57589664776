package com.obvizo.v2.core.users.v1.list.views;

/**
 * The cell of the community's classic users list, a module this app doesn't hold; only its name is used, as a log tag.
 */
public class UsersListClassicCell {
}
