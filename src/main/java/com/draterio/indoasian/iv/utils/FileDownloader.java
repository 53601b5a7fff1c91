package com.draterio.indoasian.iv.utils;

public class FileDownloader {
}
