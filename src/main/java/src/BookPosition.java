/*
 * Keeps a page and entry-index cursor into the book and moves it one entry at a time. Each step
 * reads per-page entry counts from IndexSearch to decide whether to move within the page or cross
 * to the next or previous page. lastPage is static, so every instance shares the boundary that
 * setLastPage sets.
 */
package src;

public class BookPosition {
    public short page;
    public short index;
    private static short lastPage;

    /**
     * Page and index -1 mark a position that is not set yet; stepForward refuses to move from it.
     */
    BookPosition() {
        index = -1;
        page = -1;
    }

    public void setPosition(short page, short index) {
        this.page = page;
        this.index = index;
    }

    BookPosition(int page, int index) {
        this.setPosition((short) page, (short) index);
    }

    public static void setLastPage(short page) {
        BookPosition.lastPage = page;
    }

    public void moveTo(short page, short index) {
        this.page = page;
        this.index = index;
    }

    /**
     * Returns 0 after a move and -1 at a boundary. At index 0 it moves to the last entry of the
     * page before: from page 3 index 0, with 5 entries on page 2, it lands on page 2 index 4.
     */
    int stepBack() {
        // Page 0, index 0 is the book's first entry, so stepping back stops there.
        if (index == 0 && page == 0) {
            return -1;
        }
        if (index != 0) {
            index--;
        } else {
            if (page == lastPage || page == 0) {
                return -1;
            } else {
                page--;
                index = (short) (IndexSearch.entryCount(page) - 1);
            }
        }
        return 0;
    }

    int stepForward() {
        if (page == -1 && index == -1) {
            return -1;
        }
        // Stays on the page while a next entry exists there, e.g. index 3 of 5 entries moves to 4.
        if (IndexSearch.entryCount(page) > index + 1) {
            index++;
        } else if (page == lastPage - 1) {
            return -1;
        } else if (page == WordList.count() - 1) {


            if (index == IndexSearch.entryCount(page) - 1) {
                index++;
            } else {
                return -1;
            }

        } else {
            // Any other page end moves to the first entry of the next page.
            index = 0;
            page++;
        }
        return 0;
    }
}
