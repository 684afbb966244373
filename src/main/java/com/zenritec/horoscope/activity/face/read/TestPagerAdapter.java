/*
 * Builds the ViewPager's page list for the reading tests. A test with exactly one type becomes a
 * question page followed by its result page, and a test with several types is entered through a
 * category page. updatePages cuts the list after the first page of the chosen test, then appends a
 * question page and a result page for each question from the chosen one on, followed by the next
 * test's entry page. getItemPosition returns POSITION_NONE, so the pager rebuilds its fragments
 * after each change.
 */
package com.zenritec.horoscope.activity.face.read;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;

import java.util.ArrayList;
import java.util.List;

class TestPagerAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Tests in pager order; the size of a test's types list decides how many question pages it
	 * gets.
	 */
	private List<QuizCard> horoscopes;
	private List<PageEntry> pages = new ArrayList<>();
	
	TestPagerAdapter(FragmentManager fm, List<QuizCard> horoscopes, int index) {
		super(fm);
		this.horoscopes = horoscopes;
		TimedFragment fragment;
		// Example: if the test at index has one type, the pages become [question 0, result 0],
		// both tagged with index. Otherwise the only page is that test's category page.
		if (horoscopes.get(index).types.size() == 1) {
			fragment = FaceReadQuestionFragment.newInstance(index, 0);
			pages.add(new PageEntry(fragment, index));
			fragment = QuestionResultFragment.newInstance(index, 0);
		} else {
			fragment = ReadCategoryFragment.newInstance(index);
		}
		pages.add(new PageEntry(fragment, index));
	}
	
	/**
	 * Pairs a page fragment with the test index it belongs to; updatePages searches these indexes
	 * to find where to cut.
	 */
	public static class PageEntry {
		private TimedFragment fragment;
		private int position;
		
		PageEntry(TimedFragment fragment, int position) {
			this.fragment = fragment;
			this.position = position;
		}
		
		public int getPosition() {
			return position;
		}
		
		public TimedFragment getFragment() {
			return fragment;
		}
	}
	
	public List<PageEntry> getPages() {
		return pages;
	}
	
	public void updatePages(int indexPos, int itemPos) {
		if (pages.size() > 1) {
			int i;
			for (i = 0; i < pages.size(); i++) {
				if (pages.get(i).getPosition() == indexPos) {
					break;
				}
			}
			// no page for indexPos: keep only the first page
			if (i == pages.size()) {
				i = 0;
			}
			// Each pass removes the page after i. The loop runs 100 - i times, so page i ends up
			// last unless more pages than that follow it.
			for (int j = i; j < 100; j++) {
				if (pages.size() > i + 1) {
					pages.remove(i + 1);
				}
			}
		}
		PageEntry entry;
		outer:
		for (int i = indexPos; i < horoscopes.size(); i++) {
			for (int j = itemPos; j < horoscopes.get(i).types.size(); j++) {
				entry = new PageEntry(FaceReadQuestionFragment.newInstance(i, j), i);
				pages.add(entry);
				entry = new PageEntry(QuestionResultFragment.newInstance(i, j), i);
				pages.add(entry);
				if (j == horoscopes.get(i).types.size() - 1) {
					if (i + 1 < horoscopes.size() && horoscopes.get(i + 1).types.size() == 1) {
						entry = new PageEntry(FaceReadQuestionFragment.newInstance(i + 1, 0), i + 1);
						pages.add(entry);
						entry = new PageEntry(QuestionResultFragment.newInstance(i + 1, 0), i + 1);
					} else {
						// A next test with several types is entered through its category page.
						entry = new PageEntry(ReadCategoryFragment.newInstance(i + 1), i + 1);
					}
					pages.add(entry);
					break outer;
				}
			}
		}
		// The pager has to be told about the change, and because of POSITION_NONE it recreates
		// every page.
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		return pages.get(position).fragment;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
