// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.TeamService): team lookups over the in-process store.
// Nothing in the app creates teams, so the store holds none and lookups of a team id fail with 803.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.store.ImStore;

import java.util.List;

public class TeamService {

    public InvocationFuture<Team> queryTeam(String teamId) {
        return ImStore.queryTeam(teamId);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return ImStore.queryMemberList(teamId);
    }

    /** The logged-in account's teams of that type. */
    public InvocationFuture<List<Team>> queryTeamListByType(TeamTypeEnum type) {
        return ImStore.queryTeamList(type);
    }
}
