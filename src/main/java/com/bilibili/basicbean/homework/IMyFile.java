package com.bilibili.basicbean.homework;

/**
 * A file of the teacher's own space (micro-lesson or resource).
 */
public interface IMyFile {
}
