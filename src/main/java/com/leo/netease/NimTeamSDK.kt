/*
 * Looks up a team, its members, or all teams of one type through TeamService, each answered on the
 * callback attached to the SDK's future. The by-type query takes a RequestCallbackWrapper, the
 * other two a RequestCallback.
 */
package com.leo.netease

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

/**
 * IM 群组查询
 */
object NimTeamSDK {

    private fun service() = NIMClient.getService(TeamService::class.java)

    fun queryTeam(teamId: String, callback: RequestCallback<Team>) {
        service().queryTeam(teamId).setCallback(callback)
    }

    fun queryMemberList(teamId: String, callback: RequestCallback<List<TeamMember>>) {
        service().queryMemberList(teamId).setCallback(callback)
    }

    fun queryTeamListByType(type: TeamTypeEnum, callback: RequestCallbackWrapper<List<Team>>) {
        service().queryTeamListByType(type).setCallback(callback)
    }
}
