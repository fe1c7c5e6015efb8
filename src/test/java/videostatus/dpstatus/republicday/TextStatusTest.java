/*
 * Tests the text statuses: opening the card stack from the quotes tab, liking into the favourites
 * list and back, sharing, the empty favourites text, a package whose path holds unreadable JSON,
 * and the order in which swiped cards follow. openStack starts StatusFinalActivity directly with
 * the ARRSTATUSLIST and Position extras. It then moves the fake clock on a second so the cards are
 * laid out, and topText reads the top card's text.
 */
package videostatus.dpstatus.republicday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yuyakaido.android.cardstackview.CardStackView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextStatusTest extends ServerTest {

    /**
     * The exact text shown when no text is liked.
     */
    private static final String SORRY = "Sorry, Right Now Favourite Status Not Available...!!!";

    @Test
    public void tapOnQuotesTabOpensStackAtTappedText() throws Exception {
        VideoStatusMainActivity main = Robolectric.buildActivity(VideoStatusMainActivity.class).setup().get();
        // Tab 2 holds the served text statuses; its list must lay out three rows.
        final RecyclerView list = tabRows(main, 2);
        waitFor(() -> list.getChildCount() == 3);
        // Tapping the second row opens the stack at that text.
        list.getChildAt(1).findViewById(R.id.tvStatusListItem).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        StatusFinalActivity stack = Robolectric.buildActivity(StatusFinalActivity.class, intent).setup().get();
        // idleFor moves the fake clock forward, so delayed work for the card stack runs; a plain
        // idle would leave it pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Republic Day Status Status", stack.getSupportActionBar().getTitle());
        // The top card is the tapped second text, not the first.
        assertEquals("Freedom in our minds, faith in our words, pride in our souls.", topText(stack));
    }

    @Test
    public void likeAddsAndRemovesTheTextSeenInFavourites() {
        StatusFinalActivity stack = openStack(0, "A", "B", "C");
        // Liking "A" stores it and sets the button to the favourite drawable.
        like(stack, R.drawable.jassdroid_favourite);
        shadowOf(stack).clickMenuItem(R.id.myfavouritestatus);
        ActivityController<StausFavouriteListActivity> favourites =
                Robolectric.buildActivity(StausFavouriteListActivity.class, shadowOf(stack).getNextStartedActivity()).setup();
        RecyclerView rows = favourites.get().findViewById(R.id.rvFavouriteVideoStatus);
        assertEquals(1, rows.getChildCount());
        TextView row = rows.getChildAt(0).findViewById(R.id.tvStatusListItem);
        assertEquals("A", row.getText());

        row.performClick();
        // The favourites screen is paused and stopped, as if left, before the stack opens on top
        // of it.
        favourites.pause().stop();
        StatusFinalActivity again = Robolectric.buildActivity(StatusFinalActivity.class,
                shadowOf(favourites.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("A", topText(again));
        // Unliking in the second stack removes "A", which leaves nothing liked.
        like(again, R.drawable.jassdroid_unlike);
        // On return the screen must reload: with nothing liked, the list hides and the sorry text
        // shows.
        favourites.restart().resume();
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(SORRY, ((TextView) favourites.get().findViewById(R.id.tvFavouriteVideoStatus)).getText());
    }

    @Test
    public void shareSendsTheCardTextThroughAChooser() {
        // Position 1 puts "B" on top, so the share must send "B".
        StatusFinalActivity stack = openStack(1, "A", "B");
        card(stack).findViewById(R.id.btnStatusShare).performClick();
        Intent chooser = shadowOf(stack).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("B", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouritesWithNothingLikedShowTheSorryText() {
        // Built with no extras and nothing liked.
        StausFavouriteListActivity favourites = Robolectric.buildActivity(StausFavouriteListActivity.class).setup().get();
        TextView empty = favourites.findViewById(R.id.tvFavouriteVideoStatus);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(SORRY, empty.getText());
    }

    @Test
    public void unreadableJsonInThePathGivesNoList() throws Exception {
        ArrayList<StatusItem> packages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The path field holds a cut-off JSON string, so parsing its status array must fail;
            // all three packages carry the same path.
            packages.add(new StatusItem(new JSONObject("{\"name\":\"Quotes\",\"total\":\"3\",\"categoryname\":\"Quotes\","
                    + "\"path\":\"{\\\"StatusArray\\\":[{\\\"strlist\\\":\"}")));
        }
        VideoStatusFragment fragment = new VideoStatusFragment();
        Bundle args = new Bundle();
        // Position 2 selects the third package.
        args.putInt("CURRENTVIDEOSTATUSFRAGMENTPOSITION", 2);
        args.putSerializable("VIDEOSTATUSPACKAGES", packages);
        fragment.setArguments(args);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // When parsing fails, no adapter is set and no rows appear.
        assertNull(fragment.recyclerView.getAdapter());
        assertEquals(0, fragment.recyclerView.getChildCount());
        // a fourth package's tab, which none of the three loaders fills, is paused and saved too
        VideoStatusFragment fourth = new VideoStatusFragment();
        // Copies the arguments, changing only the position to 3.
        Bundle fourthArgs = new Bundle(args);
        fourthArgs.putInt("CURRENTVIDEOSTATUSFRAGMENTPOSITION", 3);
        fourth.setArguments(fourthArgs);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fourth).commitNow();
        // Passes as long as pausing, saving state and stopping with both fragments attached throw
        // nothing.
        host.pause().saveInstanceState(new Bundle()).stop();
    }

    @Test
    public void stackRunsFromTheTappedTextRoundAndIsAppendedAgain() {
        // Starting at index 4 of six texts, the stack shows t4 and t5, wraps to t0, and after
        // eight swipes is back at t0.
        StatusFinalActivity stack = openStack(4, "t0", "t1", "t2", "t3", "t4", "t5");
        StringBuilder seen = new StringBuilder(topText(stack));
        for (int i = 0; i < 8; i++) {
            swipe(stack.findViewById(R.id.activity_main_card_stack_view));
            seen.append(' ').append(topText(stack));
        }
        assertEquals("t4 t5 t0 t1 t2 t3 t4 t5 t0", seen.toString());

        // five texts or fewer go round too
        StatusFinalActivity few = openStack(1, "u0", "u1", "u2");
        // Starting at u1 of three, four swipes go u2, u0, u1 and end on u2.
        for (int i = 0; i < 4; i++) swipe(few.findViewById(R.id.activity_main_card_stack_view));
        assertEquals("u2", topText(few));
    }

    private static StatusFinalActivity openStack(int position, String... texts) {
        Intent intent = new Intent().putStringArrayListExtra("ARRSTATUSLIST", new ArrayList<>(Arrays.asList(texts)))
                .putExtra("Position", position);
        StatusFinalActivity stack = Robolectric.buildActivity(StatusFinalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return stack;
    }

    private static View card(StatusFinalActivity stack) {
        // Child 0 of the stack is the card these helpers read as the top card.
        return ((CardStackView) stack.findViewById(R.id.activity_main_card_stack_view)).getChildAt(0);
    }

    private static String topText(StatusFinalActivity stack) {
        return ((TextView) card(stack).findViewById(R.id.tvStatusFinal)).getText().toString();
    }

    /** Taps like on the top card and checks the look it takes. */
    private static void like(StatusFinalActivity stack, int look) {
        View button = card(stack).findViewById(R.id.btnStatusLike);
        button.performClick();
        // The drawable the background was created from shows the like state.
        assertEquals(look, shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
