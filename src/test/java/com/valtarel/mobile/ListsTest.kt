/*
 * Checks the documents, document details and holidays lists under Robolectric. Menu entries are
 * found by slug, each row is read as its icon's drawable resource id plus its first two texts, and
 * the back arrow must return to the screen below. ClockListAdapter is also checked on its own with
 * one ClockItem.
 */
package com.valtarel.mobile

import android.os.Looper
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.valtarel.mobile.adapter.ClockListAdapter
import com.valtarel.mobile.model.ClockItem
import com.valtarel.mobile.model.response.Menu
import com.valtarel.mobile.ui.main.DocumentDetailsListFragment
import com.valtarel.mobile.ui.main.DocumentFragment
import com.valtarel.mobile.ui.main.HolidayFragment
import com.valtarel.mobile.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsTest : ServerTest() {
    /**
     * Expected rows in the same form as rows(): drawable resource id, time, text.
     */
    private val inRow = listOf(R.drawable.ic_in, "25/03/2024 17:35:05", "Sede: Pontedera - invio posizione")
    private val outRow = listOf(R.drawable.out, "05/03/2024 07:50:15", "Sede: Pontedera - invio posizione")

    private fun MainActivity.top(): Fragment {
        // Runs pending fragment transactions, so the result is the screen just opened or just
        // returned to.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.container)!!
    }

    /** Each row's icon, time and text, bound by the screen's adapter from its own layout. */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        val row = list.adapter.getView(it, null, list)
        // createdFromResId gives the drawable's resource id, comparable with R.drawable values;
        // take(2) keeps the time and text.
        listOf(shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId) + texts(row).take(2)
    }

    private fun MainActivity.openEntry(slug: String): Fragment {
        val list = findViewById<ListView>(R.id.list_view_home)
        // Finds the entry by its Menu slug, so the test does not depend on the menu's order.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as Menu).slug == slug }, 0)
        return top()
    }

    private fun MainActivity.back(fragment: Fragment): Fragment {
        fragment.requireView().findViewById<ImageView>(R.id.iv_back).performClick()
        return top()
    }

    @Test
    fun documentsListAndDetails() {
        login("maria.rossi@example.com")
        val activity = openHome()
        val documents = activity.openEntry("documents") as DocumentFragment
        val list = documents.requireView().findViewById<ListView>(R.id.list_view_document)
        // The documents list shows four rows, alternating in and out.
        assertEquals(listOf(inRow, outRow, inRow, outRow), rows(list))

        // Tapping the row at position 1 leaves the documents screen on top; only the tap on
        // position 0 opens the details.
        list.performItemClick(null, 1, 1)
        assertTrue(activity.top() is DocumentFragment)
        list.performItemClick(null, 0, 0)
        val details = activity.top() as DocumentDetailsListFragment
        assertEquals(listOf(inRow, outRow, inRow, outRow), rows(details.requireView().findViewById(R.id.list_view_document)))

        assertTrue(activity.back(details) is DocumentFragment)
        assertTrue(activity.back(documents) is MainFragment)
    }

    @Test
    fun holidaysListAndBack() {
        login("luca.bianchi@example.com")
        val activity = openHome()
        val holidays = activity.openEntry("holidays") as HolidayFragment
        assertEquals(listOf(inRow, outRow, inRow, outRow), rows(holidays.requireView().findViewById(R.id.list_view_clock)))
        assertTrue(activity.back(holidays) is MainFragment)
    }

    @Test
    fun clockListBindsItsRows() {
        val context = RuntimeEnvironment.getApplication()
        // The adapter is bound to a plain ListView, with no screen or server call involved.
        val list = ListView(context).apply { adapter = ClockListAdapter(context, listOf(ClockItem(R.drawable.out, "05/03/2024 07:50:15", "Sede: Pontedera - invio posizione"))) }
        assertEquals(listOf(outRow), rows(list))
    }
}
