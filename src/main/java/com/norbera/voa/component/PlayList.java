/*
 * Holds an ordered list of courses and a cursor. Each navigation method returns a course and moves
 * the cursor to it. At either end the cursor stays in place rather than wrapping, and on an empty
 * list each returns null without moving.
 */
package com.norbera.voa.component;

import com.norbera.voa.model.Course;

import java.util.ArrayList;

public class PlayList {
	ArrayList<Course> courses;
	private int currIndex;
	private boolean looping;
	public PlayList() {
		this(new ArrayList<Course>());
	}
	/**
	 * The given list is kept by reference, so later changes made through it show up here; null
	 * gives an empty list.
	 */
	public PlayList(ArrayList<Course> courses) {
		if(courses != null) {
			this.courses = courses;
		} else {
			this.courses = new ArrayList<Course>();
		}
		currIndex = 0;
	}
	/**
	 * Replaces the contents in place and puts the cursor back on the first course.
	 */
	public void setCoureList(ArrayList<Course> courses) {
		this.courses.clear();
		if(courses != null) {
			this.courses.addAll(courses);
		}
		currIndex = 0;
	}
	public int getCurrIndex() {
		return currIndex;
	}
	public Course getCurrCourse() {
		Course currCourse = null;
		if(!courses.isEmpty()) {
			currCourse = courses.get(currIndex);
		}
		return currCourse;
	}
	/**
	 * An index outside 0..size-1 returns null and leaves the cursor where it was.
	 */
	public Course getCourseByIndex(int index) {
		Course currCourse = null;
		if(!courses.isEmpty() && index >= 0 && index < getSize()) {
			currCourse = courses.get(index);
			currIndex = index;
		}
		return currCourse;
	}
	public int getSize() {
		return courses.size();
	}
	public boolean isEmpty() {
		return courses.isEmpty();
	}
	public boolean isFirst() {
		return (currIndex == 0);
	}
	/**
	 * On an empty list, size-1 is -1 while the cursor is 0, so this returns false.
	 */
	public boolean isLast() {
		return (currIndex == getSize() - 1);
	}
	public Course getFirst() {
		Course currCourse = null;
		if(!courses.isEmpty()) {
			 currCourse = courses.get(0);
			 currIndex = 0;
		}
		return currCourse;
	}
	public Course getLast() {
		Course currCourse = null;
		if(!courses.isEmpty()) {
			int index = getSize() - 1;
			currCourse = courses.get(index);
			currIndex = index;
		}
		return currCourse;
	}
	/**
	 * At the first course, this returns that same course again, for example cursor 0 stays 0.
	 */
	public Course getPrev() {
		Course currCourse = null;
		int index;
		if(!courses.isEmpty()) {
			if(isFirst()) {
				index = 0;
			} else {
				index = currIndex - 1;
			}
			currCourse = courses.get(index);
			currIndex = index;
		}
		return currCourse;
	}
	/**
	 * At the last course, this returns it again: with 3 courses and the cursor at 2, index stays
	 * 2.
	 */
	public Course getNext() {
		Course currCourse = null;
		int index;
		if(!courses.isEmpty()) {
			if(isLast()) {
				index = getSize() - 1;
			} else {
				index = currIndex + 1;
			}
			currCourse = courses.get(index);
			currIndex = index;
		}
		return currCourse;
	}
	public void setLooping(boolean loop) {
		looping = loop;
	}
}
