package com.dc.ee.dcconf; public class DcConf { public DcConf(byte[] b){} }
