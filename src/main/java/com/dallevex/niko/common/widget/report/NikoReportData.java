package com.dallevex.niko.common.widget.report;

public class NikoReportData {
}
