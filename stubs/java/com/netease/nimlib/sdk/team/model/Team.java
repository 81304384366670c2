// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.model.Team): a group chat.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

/**
 * A plain immutable class built by its constructor here, unlike the SDK, where Team is an
 * interface.
 */
public class Team implements Serializable {
    private final String id;
    private final String name;
    private final String icon;
    private final TeamTypeEnum type;

    public Team(String id, String name, String icon, TeamTypeEnum type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public TeamTypeEnum getType() {
        return type;
    }
}
