package it.qualebex.qualebex.ui.activities;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import standin.AdvertisingIdService;

import static org.junit.Assert.assertTrue;

/** J4: the home page of news blocks, local and national, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Android creates the manifest's providers as the process starts; Robolectric only on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        AdvertisingIdService.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheLocalHomeBlocks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlockHomePagerFragment home = (BlockHomePagerFragment) main.fragments.get(MainActivity.CurrentFragment.getKey(MainActivity.CurrentFragment.BLOCK_PAGER_FRAGMENT));
        StandIn.await(() -> home.pagerListeners[0] != null && ((BlockPagerFragment) home.pagerListeners[0]).adapter != null
                && ((BlockPagerFragment) home.pagerListeners[0]).adapter.getNewsCount() > 0);
        BlockPagerFragment local = (BlockPagerFragment) home.pagerListeners[0];
        assertTrue(local.adapter.getItemCount() > 1);
    }
}
