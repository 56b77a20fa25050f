/*
 * Keeps an ordered list of pages and a cursor that marks the current page. The cursor is pageIndex
 * together with page. Navigation calls move the cursor and return the page that is now current.
 * The constructor runs initialization, which empties the list, sets the cursor to -1 and calls
 * nextPage, so a new instance holds one page at index 0. Out-of-range indexes return null and
 * leave the cursor unchanged. deleteAll and setPages reset only pageIndex, so current() keeps
 * returning the old page until the next navigation call.
 */
package wkb.core2.canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Pages {
    private List<Page> pages;
    private Page page;
    private int pageIndex;//下标从0开始
    /**
     * nextPage stops growing at index 2047, so it never creates more than 2048 pages.
     */
    private final static int MAX_PAGE_SIZE = 2048;

    public Pages() {
        initialization();
    }

    public Page prePage() {
        if (pageIndex == 0) {
            return page;
        }
        page = pages.get(pageIndex - 1);
        pageIndex -= 1;
        return page;
    }

    public Page nextPage() {
        if (pageIndex == MAX_PAGE_SIZE - 1) {
            return page;
        }
        // At the last page a fresh Page is appended and becomes current; starting from -1 with an
        // empty list, this creates page 0.
        if (pageIndex == pages.size() - 1) {
            page = new Page();
            pages.add(page);
        } else {
            page = pages.get(pageIndex + 1);
        }
        pageIndex += 1;
        return page;
    }

    public Page turn2Page(int index) {
        if (index >= 0 && index <= pages.size() - 1) {
            page = pages.get(index);
            pageIndex = index;
        } else {
            return null;
        }
        return page;
    }

    /*swap position*/
    public Page swap(int posiA, int posiB) {
        // The cursor follows its page: with the cursor at 1, swap(1, 3) moves it to 3. The
        // returned page is the one now at posiB, which was at posiA before the swap.
        if (posiB >= 0 && posiB <= pages.size() - 1) {
            Collections.swap(pages, posiA, posiB);
            Page atB = pages.get(posiB);
            if (pageIndex == posiB) {
                pageIndex = posiA;
            } else if (pageIndex == posiA) {
                pageIndex = posiB;
            }
            page = pages.get(pageIndex);
            return atB;
        }
        return null;
    }

    public Page get(int index) {
        if (index >= 0 && index <= pages.size() - 1) {
            return pages.get(index);
        }
        return null;
    }

    public void clear(int index) {
        if (index >= 0 && index <= pages.size() - 1) {
            get(index).clear();
        }
    }

    public Page delete(int index) {
        // The last remaining page is never removed.
        if (pages.size() == 1) {
            return null;
        }
        if (index >= 0 && index <= pages.size() - 1) {
            pages.remove(index);
        } else {
            return null;
        }
        // If the cursor was after the removed index, it shifts left to stay on its page. If it was
        // on the removed index, it stays put and shows the following page, clamped at the end:
        // with 4 pages and the cursor at 3, delete(3) leaves the cursor at 2.
        if (pageIndex <= index) {
            if (pageIndex > pages.size() - 1) {
                pageIndex = pages.size() - 1;
            }
        } else if (pageIndex > index) {
            pageIndex -= 1;
        }
        page = pages.get(pageIndex);
        return page;
    }

    public int index() {
        return pageIndex;
    }

    public int size() {
        return pages.size();
    }

    public Page current() {
        return page;
    }

    public List<Page> all() {
        // This is the live list, so changes made to it act on this object's pages directly.
        return pages;
    }

    public void movable(boolean yes) {
        // Only pages already in the list are updated; pages that nextPage creates later are not
        // touched here.
        for (Page p : pages) {
            p.movable(yes);
        }
    }

    public void scalable(boolean yes) {
        for (Page p : pages) {
            p.scalable(yes);
        }
    }

    public void rotatable(boolean yes) {
        for (Page p : pages) {
            p.rotatable(yes);
        }
    }

    public void onewaymovement(boolean yes) {
        for (Page p : pages) {
            p.onewaymovement(yes);
        }
    }

    public void deleteAll() {
        pages = new ArrayList<>();
        pageIndex = -1;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
        pageIndex = -1;
    }

    public void initialization() {
        pages = new ArrayList<>();
        pageIndex = -1;
        nextPage();
    }
}
