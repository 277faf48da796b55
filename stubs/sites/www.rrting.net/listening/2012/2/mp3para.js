// Stand-in for http://www.rrting.net/listening/2012/2/mp3para.js (media script, GB2312).
var mp3url = "http://www.rrting.net/mp3/2012/2.mp3";
var lrcurl = "http://www.rrting.net/lrc/2012/2.lrc";
