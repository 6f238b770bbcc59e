/*
 * Checks the refusals behind the commands: bad or missing indices, permission and console checks,
 * pending-teleport rules, and admin lookups that find no player or no home.
 */
package dev.zentavan.zhomes;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void badIndicesAreRefused() {
        run("join Steve op", "Steve /zhome set");
        for (String command : new String[] {"delete", "tp", "rename"}) {
            // A non-numeric index is refused as invalid by each of the three sub-commands.
            assertShows(run("Steve /zhome " + command + " x y"), "[Steve] Số home không hợp lệ!");
            // A well-formed index with no home is reported as not found.
            assertShows(run("Steve /zhome " + command + " 9 y"), "[Steve] Không tìm thấy home số 9!");
        }
        assertShows(run("Steve /zhome delete"), "[Steve] Sử dụng: /zhome delete <index>");
    }

    @Test
    void teleportIsCancelledOnlyByWalkingToAnotherBlock() {
        run("join Steve op", "Steve /zhome set", "move Steve 8 64 8", "Steve /zhome tp 1");
        ticks(1);
        // A second request while the countdown runs is refused.
        assertShows(run("Steve /zhome tp 1"), "[Steve] Bạn đang dịch chuyển rồi, hãy chờ!");
        // Moving within block 8, 8 does not cancel, even over 20 ticks.
        assertHides(run("move Steve 8.7 64 8.2") + ticks(20), "Đã hủy");
        // Crossing into block x 9 cancels at once, and no teleport follows.
        assertShows(run("move Steve 9.1 64 8.2"), "[Steve] Đã hủy dịch chuyển vì bạn di chuyển!");
        assertHides(ticks(120), "teleported");
    }

    @Test
    void onlyAdminsReloadAndTeleportToOthersHomes() {
        run("join Steve", "perm Steve zhome5", "Steve /zhome set");
        assertShows(run("Steve /zhome reload"), "[Steve] Bạn không có quyền sử dụng lệnh này!");
        assertShows(run("Steve /zhome admin teleport Steve 1"), "[Steve] Bạn không có quyền sử dụng lệnh này!");
        assertShows(run("Steve /homeadmin Steve 1"), "[Steve] Bạn không có quyền sử dụng lệnh này!");
        // The console is refused even for list.
        assertShows(run("console /zhome list"), "[Console] Chỉ người chơi mới có thể sử dụng lệnh này!");
    }

    @Test
    void adminTeleportNeedsAnExistingHome() {
        run("join Steve", "perm Steve zhome5", "Steve /zhome set Base", "join Alex op");
        // Bob never joined. /homeadmin reports no home data for him, and /zhome admin reports no
        // such player.
        assertShows(run("Alex /homeadmin Bob 1"), "[Alex] Không tìm thấy dữ liệu home của người chơi Bob");
        assertShows(run("Alex /homeadmin Steve Nope"), "[Alex] Không tìm thấy home 'Nope' của người chơi Steve");
        assertShows(run("Alex /zhome admin teleport Steve 4"), "[Alex] Người chơi Steve không có home số 4!");
        assertShows(run("Alex /zhome admin teleport Bob 1"), "[Alex] Không tìm thấy người chơi: Bob");
    }
}
