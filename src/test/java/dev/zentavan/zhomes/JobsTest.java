/*
 * Runs each player-facing feature end to end through console lines and ticks on the server that
 * ServerTest starts. The tests check printed output, the plug-in's files and the SQLite database.
 * The config starts with lang: vi, and some tests switch it to en.
 */
package dev.zentavan.zhomes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** One test for each job of shared/jobs.md, through the plug-in as the stand-in server loads it. */
class JobsTest extends ServerTest {

    @Test
    void enablesWritingItsFilesAndDisables() {
        // Starting the server in ServerTest enables the plug-in, which writes its config, both
        // language files and the database.
        assertShows(run(), "[ZOE-HOMES] ZOE-HOMES v1.0.0 enabled!");
        for (String file : new String[] {"config.yml", "lang/messages_vi.yml", "lang/messages_en.yml", "homes.db"}) {
            assertTrue(folder.resolve("plugins/ZOE-HOMES/" + file).toFile().isFile(), file);
        }
        server.stop();
        assertShows(run(), "[ZOE-HOMES] ZOE-HOMES disabled!");
    }

    @Test
    void limitComesFromTheHighestPermissionAndOps() {
        // Steve's limit is his highest zhomeN permission, 2. Bob has none and so cannot set any
        // home.
        run("join Steve", "perm Steve zhome1", "perm Steve zhome2", "Steve /zhome set", "join Alex op", "join Bob");
        assertShows(run("Steve /zhome set"), "[Steve] Đã lưu home số 2: Home 2");
        assertShows(run("Steve /zhome set"), "[Steve] Bạn đã đạt số home tối đa!");
        // Once the limit is reached, naming a free index still reports the limit.
        assertShows(run("Steve /zhome set 3 Far"), "[Steve] Bạn đã đạt số home tối đa!");
        assertShows(run("Bob /zhome set"), "[Bob] Bạn đã đạt số home tối đa!");
        // Ops, and holders of zhomes.admin, may use index 112 but not 113.
        assertShows(run("Alex /zhome set 112"), "[Alex] Đã lưu home số 112: Home 112");
        assertShows(run("Alex /zhome set 113"), "[Alex] Số home không hợp lệ!");
        assertShows(run("perm Bob zhomes.admin", "Bob /zhome set 112"), "[Bob] Đã lưu home số 112: Home 112");
    }

    @Test
    void setsHomesByDefaultIndexOrGivenIndexAndName() {
        run("join Steve", "perm Steve zhome10");
        assertShows(run("Steve /zhome set"), "[Steve] Đã lưu home số 1: Home 1");
        assertShows(run("Steve /zhome set 5 Base"), "[Steve] Đã lưu home số 5: Base");
        // A lone non-numeric argument becomes the name, and the index is the lowest free one: 2,
        // since 1 and 5 are taken.
        assertShows(run("Steve /zhome set Farm"), "[Steve] Đã lưu home số 2: Farm");
        // Under the zhome10 limit, index 11 is refused as invalid rather than as over the limit.
        assertShows(run("Steve /zhome set 11"), "[Steve] Số home không hợp lệ!");
    }

    @Test
    void deletesAHomeForGood() throws ReflectiveOperationException {
        run("join Steve op", "Steve /zhome set");
        assertShows(run("Steve /zhome delete 1"), "[Steve] Đã xóa home số 1!");
        restart();
        assertShows(run("join Steve", "Steve /zhome list"), "[Steve] Bạn chưa có home nào!");
    }

    @Test
    void teleportsAfterTheCountdown() {
        // The home is set before the move, at 0 64 0, as the later teleport shows.
        run("join Steve op", "Steve /zhome set", "move Steve 20 64 20", "Steve /zhome tp 1");
        // The countdown starts on the first tick.
        assertShows(ticks(1), "[Steve] Dịch chuyển sau 5 giây, đừng di chuyển!", "[Steve] (action bar) Dịch chuyển sau 5 giây");
        // Another 100 ticks, five seconds at 20 ticks a second, bring the last one-second notice
        // and the teleport.
        String rest = ticks(100);
        assertShows(rest, "Dịch chuyển sau 1 giây", "[Steve] (teleported) world 0.0 64.0 0.0",
                "[Steve] Đã dịch chuyển đến home!", "[Steve] (action bar) Dịch chuyển thành công!");
        // Further ticks bring no second teleport, so the countdown task ends itself.
        assertHides(ticks(40), "teleported");
    }

    @Test
    void renamesAHomeForGood() throws ReflectiveOperationException {
        run("join Steve op", "Steve /zhome set");
        assertShows(run("Steve /zhome rename 1 Nha"), "[Steve] Đã đổi tên home số 1 thành Nha");
        restart();
        assertShows(run("join Steve", "Steve /zhome list"), "[Steve] - Home 1: Nha");
    }

    @Test
    void listsHomesInOrder() {
        run("join Steve op", "Steve /zhome set 7 Mine", "Steve /zhome set 2 Base");
        assertShows(run("Steve /zhome list"),
                "[Steve] === Danh sách Homes của bạn ===\n[Steve] - Home 2: Base\n[Steve] - Home 7: Mine\n");
    }

    @Test
    void reloadSwitchesLanguageForMessagesAndGui() throws Exception {
        run("join Alex op");
        // setLanguage only edits the file; the reload applies it to messages and GUI titles.
        setLanguage("en");
        assertShows(run("Alex /zhome reload"), "[Alex] Configuration and languages reloaded!");
        assertShows(run("Alex /zhome delete 9"), "[Alex] Home 9 not found!");
        assertShows(run("Alex /zhome"), "[Alex] (opens) Homes - Page 1", "  10 WHITE_BED Home #1 (empty) | This home is not set");
    }

    @Test
    void startsInTheConfiguredLanguage() throws Exception {
        setLanguage("en");
        restart();
        assertShows(run("join Steve op", "Steve /zhome set"), "[Steve] Saved home 1: Home 1");
    }

    @Test
    void adminTeleportsToAnOnlinePlayersHome() {
        run("join Steve", "perm Steve zhome1", "move Steve 5 70 5", "Steve /zhome set", "join Alex op");
        // An admin teleport moves Alex at once, with no countdown ticks run.
        assertShows(run("Alex /zhome admin teleport Steve 1"),
                "[Alex] (teleported) world 5.0 70.0 5.0", "[Alex] Đã dịch chuyển đến home số 1 của Steve");
    }

    @Test
    void homeAdminReachesOfflinePlayersAndCompletesTheirHomes() {
        run("join Steve", "perm Steve zhome2", "move Steve 5 70 5", "Steve /zhome set Base", "join Alex op");
        // Completion after the player name offers both the index and the name of Steve's home.
        assertShows(run("tab Alex /homeadmin Steve "), "[Alex] (tab) 1, Base");
        run("quit Steve");
        // Steve is offline, and the lower-case name still finds the home named Base.
        assertShows(run("Alex /homeadmin Steve base"),
                "[Alex] (teleported) world 5.0 70.0 5.0", "[Alex] Đã dịch chuyển đến home Base của Steve");
    }

    @Test
    void completesSubCommandsAndHomeIndices() {
        run("join Steve op", "Steve /zhome set 3", "Steve /zhome set 8");
        assertShows(run("tab Steve /zhome"), "[Steve] (tab) set, delete, teleport, tp, rename, list, reload");
        assertShows(run("tab Steve /zhome rename "), "[Steve] (tab) 3, 8");
        assertShows(run("tab Steve /zhome list "), "[Steve] (tab) \n");
    }

    @Test
    void guiSetsTeleportsAndDeletesHomes() {
        run("join Steve", "perm Steve zhome16", "Steve /zhome set 2 Nha");
        String page = run("Steve /zhome");
        // Page 1 shows home 2 in slot 11. Slot 19 saves the empty home 1, and slot 20 deletes home
        // 2.
        assertShows(page, "[Steve] (opens) Homes - Trang 1", "  11 BLUE_BED Nha (#2) | Vị trí: 0, 64, 0 | Nhấn để dịch chuyển",
                "  19 GRAY_DYE Đặt home #1", "  20 LIGHT_BLUE_DYE Xóa home | Home: Nha", "  50 ARROW Trang sau | Đến trang 2");
        assertShows(run("click Steve 19"), "[Steve] Đã lưu home số 1: Home 1", "  10 BLUE_BED Home 1 (#1)");
        // Clicking delete opens a confirmation view. Clicking slot 11 there returns to the list
        // without deleting.
        assertShows(run("click Steve 20"), "[Steve] (opens) Xóa home #2?", "  13 BLUE_BED Nha", "  15 RED_DYE Xác nhận xóa");
        assertShows(run("click Steve 11"), "[Steve] (opens) Homes - Trang 1", "  11 BLUE_BED Nha");
        run("click Steve 20");
        // Slot 15 of the confirmation view deletes, leaving slot 11 as an empty home.
        String deleted = run("click Steve 15");
        assertShows(deleted, "[Steve] Đã xóa home số 2!", "  11 WHITE_BED Home #2 (trống)");
        assertShows(run("click Steve 50"), "[Steve] (opens) Homes - Trang 2", "  11 WHITE_BED Home #16");
        // Slot 48 then slot 10 close the inventory and start a teleport countdown.
        assertShows(run("click Steve 48", "click Steve 10"), "[Steve] (closes inventory)");
        assertShows(ticks(1), "[Steve] Dịch chuyển sau 5 giây");
        run("Steve /zhome");
        assertShows(run("click Steve 49"), "[Steve] (closes inventory)");
    }

    @Test
    void homesSurviveQuitAndRestart() throws ReflectiveOperationException, SQLException {
        // The home survives a quit and rejoin, then a restart, and still teleports to 5 70 -3
        // after the 101-tick countdown.
        run("join Steve op", "move Steve 5 70 -3", "Steve /zhome set Base", "quit Steve");
        assertShows(run("join Steve", "Steve /zhome list"), "[Steve] - Home 1: Base");
        restart();
        run("join Steve", "Steve /zhome tp 1");
        assertShows(ticks(101), "[Steve] (teleported) world 5.0 70.0 -3.0");
        run("quit Steve");
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("plugins/ZOE-HOMES/homes.db"))) {
            // With its world column null, the row still loads and lists, because DatabaseManager
            // reads it as a location with no world.
            db.createStatement().executeUpdate("UPDATE homes SET world = NULL"); // as saved once its world is gone
        }
        assertShows(run("join Steve", "Steve /zhome list"), "[Steve] - Home 1: Base");
    }
}
