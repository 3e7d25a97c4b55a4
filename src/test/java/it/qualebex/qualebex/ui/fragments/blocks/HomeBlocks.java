package it.qualebex.qualebex.ui.fragments.blocks;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.HomeBlockCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Home;
import it.qualebex.qualebex.ui.activities.SupportActivity;

/**
 * The home's blocks from the stand-in server, each as a page the home pager makes and shows. The
 * home pager itself is not used: the page goes on a plain screen.
 */
final class HomeBlocks {

    static final String LOCAL = "https://www.veronasera.it/~shared/do/api/mobile-app/";

    /** The first block of the given type, from the home's pages as it scrolls them. */
    static Block find(SupportActivity screen, String type) throws InterruptedException {
        HomeBlockCtrl ctrl = new HomeBlockCtrl(screen);
        // the guest token the start screen gets
        boolean[] token = {false};
        ctrl.getToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String parsed) {
                token[0] = true;
            }

            @Override
            public void onError(String message) {
            }
        });
        StandIn.await(() -> token[0]);
        for (int pag = 1; pag <= 5; pag++) {
            List<Home> reply = new ArrayList<>();
            boolean[] done = {false};
            ctrl.getHomeBlocks(LOCAL, pag, new CoreController.ParsedResponse<Home>() {
                @Override
                public void onSuccess(Home home) {
                    reply.add(home);
                    done[0] = true;
                }

                @Override
                public void onError(String message) {
                    done[0] = true;
                }
            });
            StandIn.await(() -> done[0]);
            for (Block block : reply.get(0).blocks)
                if (block.getType().equals(type))
                    return block;
        }
        throw new AssertionError("no " + type + " block on the home");
    }

    /** The block's page, made as the home pager makes it, and shown. */
    static BlockFragment show(SupportActivity screen, Block block) {
        BlockFragment page = BlockFragment.getInstance(block, 0, false);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.onShow();
        return page;
    }
}
