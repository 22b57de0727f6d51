/*
 * Checks the trade-friend team list of the find tab: it loads four teams, narrows them to two by
 * city, joins one through its row button and opens that team's chat. The join is confirmed through
 * the NIM TeamService query, and the list must then put the joined team first with its button
 * turned to 进入群聊.
 */
package com.dorlaza.wecats.find;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorlaza.wecats.NIM.session.TeamMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.find.activity.TradeFriendActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dorlaza.wecats.TestSupport.waitUntil;
import static com.dorlaza.wecats.find.FindSupport.list;
import static com.dorlaza.wecats.find.FindSupport.next;
import static com.dorlaza.wecats.find.FindSupport.row;
import static com.dorlaza.wecats.find.FindSupport.rows;
import static com.dorlaza.wecats.find.FindSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeFriendTest {

    @Test
    public void teamsByCityJoinOneAndOpenItsChat() {
        FindSupport.signIn(1, "");
        Activity tab = FindSupport.findTab();
        tab.findViewById(R.id.TV_tradefriend).performClick();
        TradeFriendActivity screen = next(tab, TradeFriendActivity.class);
        ListView teams = list(screen);
        // Four teams unfiltered; the city pick below must leave two.
        waitUntil(() -> rows(teams) == 4);

        screen.findViewById(R.id.TV_citySelect).performClick();
        FindSupport.pick(screen, R.id.options1, "广州");
        waitUntil(() -> rows(teams) == 2);
        assertEquals("广州非洲客户服务群", text(row(teams, 1), R.id.TV_TeamName));
        // Row 1 is a team the user has not joined, so its button offers to apply.
        assertEquals("申请加群", text(row(teams, 1), R.id.TV_joinTeam));

        row(teams, 1).findViewById(R.id.TV_joinTeam).performClick();
        // The chat starts only after the join's reply, so the test waits with peek, which leaves
        // the intent in place for the get below.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team_gz_africa", chat.getStringExtra("account"));
        List<String> joined = new ArrayList<>();
        // Asks the NIM team service for the advanced teams the user belongs to; the callback
        // collects their ids into joined, which waitUntil polls.
        NIMClient.getService(TeamService.class).queryTeamListByType(TeamTypeEnum.Advanced).setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                for (Team team : result) {
                    joined.add(team.getId());
                }
            }
        });
        waitUntil(() -> joined.contains("team_gz_africa"));

        // the joined team comes first and opens its chat
        waitUntil(() -> "广州非洲客户服务群".equals(text(row(teams, 0), R.id.TV_TeamName)));
        assertEquals("进入群聊", text(row(teams, 0), R.id.TV_joinTeam));
        // A joined team's button opens its chat at once, with the same account.
        row(teams, 0).findViewById(R.id.TV_joinTeam).performClick();
        assertEquals("team_gz_africa", shadowOf(screen).getNextStartedActivity().getStringExtra("account"));
    }
}
