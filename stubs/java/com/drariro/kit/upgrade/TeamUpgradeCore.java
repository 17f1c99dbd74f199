// Stand-in for the team upgrade sessions of the kit core library libdrariro.so
// (TeamUpgradeSessionManagerNative's dispatcher calls, handed on by stubs/native/drariro). A
// dispatcher's team is this device and the continuity peers the run gives (system property
// continuity.peers, read as the continuity stand-in reads it): each peer is a handler member,
// announced to the dispatcher's callback when it joins. A member has the apps the run gives in the
// system property teamupgrade.apps ("peerId|package|name|versionCode|versionName" entries separated
// by ';') and offers the version of a package that the upgrade plan names (teamupgrade.plan, the
// plan server stand-in's entries). A member told to upgrade passes its states (begun, downloading,
// installing, ended) to the callback one after another and then has the plan's version. Joining as
// a handler (no peer dispatches here) and cancelling are refused, as are calls on a session that
// is not joined or a member not in the team.
package com.drariro.kit.upgrade;

import com.drariro.base.utils.OutPut;
import com.drariro.kit.KitServiceRegistry;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.service.NetworkingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class TeamUpgradeCore {

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    private static final class Session {
        final TeamUpgradeDispatcherCallback callback;
        final List<TeamUpgradeHandlerMember> members = new ArrayList<>();
        /** The apps the members upgraded in this session, by "peerId|package". */
        final Map<String, String[]> upgraded = new ConcurrentHashMap<>();

        Session(TeamUpgradeDispatcherCallback callback) {
            this.callback = callback;
        }
    }

    private TeamUpgradeCore() {
    }

    static int joinAsDispatcher(TeamUpgradeDispatcherCallback callback, OutPut<String> token) {
        Session session = new Session(callback);
        String id = UUID.randomUUID().toString();
        SESSIONS.put(id, session);
        token.setData(id);
        // A peer runs this program: its handler is in the process of this package.
        String process = KitServiceRegistry.getInstance().getContext().getPackageName();
        for (TrustedDeviceInfo peer : NetworkingService.peers()) {
            TeamUpgradeHandlerMember member = new TeamUpgradeHandlerMember(peer.getDeviceId(), process);
            session.members.add(member);
            callback.onHandlerMemberJoin(member);
        }
        return 0;
    }

    static int checkUpgrade(String token, TeamUpgradeHandlerMember member, String[] packages,
                            OutPut<UpgradeInfo[]> upgradeInfo) {
        Session session = SESSIONS.get(token);
        if (session == null || !session.members.contains(member)) {
            return -1;
        }
        List<UpgradeInfo> infos = new ArrayList<>();
        for (String pkg : packages) {
            String[] app = installed(session, member, pkg);
            if (app == null) {
                continue;
            }
            String[] offer = planned(pkg);
            infos.add(new UpgradeInfo.Builder()
                    .setAppIdentify(pkg)
                    .setDisplayName(app[2])
                    .setLocalVersionCode(Integer.parseInt(app[3]))
                    .setLocalVersionName(app[4])
                    .setNewVersionCode(Integer.parseInt(offer != null ? offer[2] : app[3]))
                    .setNewVersionName(offer != null ? offer[3] : app[4])
                    .create());
        }
        upgradeInfo.setData(infos.toArray(new UpgradeInfo[0]));
        return 0;
    }

    static int startUpgrade(String token, TeamUpgradeHandlerMember member, String[] packages) {
        Session session = SESSIONS.get(token);
        if (session == null || !session.members.contains(member)) {
            return -1;
        }
        List<String[]> upgrades = new ArrayList<>();
        for (String pkg : packages) {
            String[] app = installed(session, member, pkg);
            String[] offer = planned(pkg);
            if (app == null || offer == null || Integer.parseInt(offer[2]) <= Integer.parseInt(app[3])) {
                return -1;
            }
            upgrades.add(new String[] {app[0], pkg, app[2], offer[2], offer[3]});
        }
        Thread upgrade = new Thread(() -> {
            int[] states = {UpgradeState.BEGIN_UPGRADE, UpgradeState.DOWNLOADING, UpgradeState.INSTALLING};
            for (String[] app : upgrades) {
                for (int state : states) {
                    session.callback.onUpgradeStateChange(member, app[1], state, "");
                    pause();
                }
                session.upgraded.put(app[0] + "|" + app[1], app);
                session.callback.onUpgradeStateChange(member, app[1], UpgradeState.END_UPGRADE, "");
                pause();
            }
        }, "team-upgrade-" + member.networkDeviceId);
        upgrade.setDaemon(true);
        upgrade.start();
        return 0;
    }

    static int leaveTeamUpgrade(String token) {
        return SESSIONS.remove(token) != null ? 0 : -1;
    }

    /** The callback delivers on a pool: states a moment apart arrive in their order. */
    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The member's entry for the package: what it upgraded to here, else what the run gives. */
    private static String[] installed(Session session, TeamUpgradeHandlerMember member, String pkg) {
        String[] upgraded = session.upgraded.get(member.networkDeviceId + "|" + pkg);
        if (upgraded != null) {
            return upgraded;
        }
        for (String[] app : entries("teamupgrade.apps", 5)) {
            if (app[0].equals(member.networkDeviceId) && app[1].equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    /** The plan's entry ("deviceType|package|versionCode|versionName") for the package. */
    private static String[] planned(String pkg) {
        for (String[] entry : entries("teamupgrade.plan", 4)) {
            if (entry[1].equals(pkg)) {
                return entry;
            }
        }
        return null;
    }

    private static List<String[]> entries(String property, int fields) {
        List<String[]> entries = new ArrayList<>();
        for (String entry : System.getProperty(property, "").split(";")) {
            String[] parts = entry.split("\\|");
            if (parts.length == fields) {
                entries.add(parts);
            }
        }
        return entries;
    }
}
