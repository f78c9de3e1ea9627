#!/usr/bin/env bash
# Compiles src/main/res (with the pull-to-refresh library's res as an overlay) with Debian's aapt into the resource
# package that Robolectric reads; every resource keeps the id that src/main/java/com/rd/bld/R.java gives it.
# Usage: build/aapt.sh OUT_DIR PTR_DIR   (run from the project root)
set -euo pipefail
out=$1 ptr=$2
fw=/usr/share/android-framework-res/framework-res.apk
dl=target/dl
if [ -f "$dl/library.apklib" ] && [ ! -d "$ptr/src" ]; then
	mkdir -p "$ptr" && (cd "$ptr" && jar xf "$OLDPWD/$dl/library.apklib")
	rm -rf "$ptr"/src/com/handmark/pulltorefresh/library/extras "$ptr"/src/com/handmark/pulltorefresh/library/PullToRefreshWebView*
fi
if [ -f "$dl/monitor.aar" ] && [ ! -f target/monitor/classes.jar ]; then
	mkdir -p target/monitor && (cd target/monitor && jar xf "$OLDPWD/$dl/monitor.aar" classes.jar)
fi
rm -rf "$out" && mkdir -p "$out/sym" "$out/gen" "$out/r"
cp -r src/main/res "$out/res"
mkdir -p "$out/res/values"
pkg() { aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$out/res" -S "$ptr/res" -I "$fw" "$@"; }
# 1: which names res/ defines
pkg -m -J "$out/sym" --output-text-symbols "$out/sym"
# 2: pin them to R.java's ids
awk '
	FNR == NR { if ($2 != "styleable") def[$2 " " $3] = 1; next }
	/static final class/ { type = $5; next }
	/static final int / && type != "styleable" { n = $5; v = $7; sub(/;/, "", v); if ((type " " n) in def) print type, n, v }
' "$out/sym/R.txt" src/main/java/com/rd/bld/R.java | {
	echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
	while read -r t n v; do
		[ "$t" = id ] && echo "	<item type=\"id\" name=\"$n\"/>"
		echo "	<public type=\"$t\" name=\"$n\" id=\"$v\"/>"
	done
	echo '</resources>'
} > "$out/res/values/public.xml"
# 3: the resource package and the R classes of the SDK fragment and the pull-to-refresh library
pkg -m -J "$out/gen" -F "$out/resources.ap_" --extra-packages com.zentetec.more:com.handmark.pulltorefresh.library --output-text-symbols "$out/sym"
for p in com/zentetec/more com/handmark/pulltorefresh/library; do mkdir -p "$out/r/$p" && cp "$out/gen/$p/R.java" "$out/r/$p/"; done
# every generated id must be R.java's
ids() { sed -E 's/ *= */=/' "$1" | awk '/static final class/ { t = $5 } /static final int / && t != "styleable" { print t, $5 }' | sort; }
ids "$out/gen/com/rd/bld/R.java" > "$out/sym/gen.txt"
ids src/main/java/com/rd/bld/R.java > "$out/sym/app.txt"
bad=$(comm -23 "$out/sym/gen.txt" "$out/sym/app.txt")
[ -z "$bad" ] || { echo "aapt: ids that differ from R.java:"; echo "$bad"; exit 1; }
