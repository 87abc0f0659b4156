#!/bin/bash
# Runs in ${basedir} from maven-antrun-plugin (generate-sources): res.sh JAVA_HOME AAR...
# Unpacks AARs (classes -> target/classes, res -> target/aar/*/res), makes their resources
# digestible for Debian's aapt v1, builds target/app.ap_ and the libraries' R classes.
set -euo pipefail
J=$1; shift
rm -rf target/aar target/r target/res && mkdir -p target/aar target/r target/classes
S= P=
for a in "$@"; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S="$S -S $d/res"
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# aapt v1 vs. aapt2-era AAR resources (API 29 framework, no <id>/<macro>, no fraction <dimen>, ...)
rm -rf target/aar/*/res/*-v3[0-9]
sed -n 's#.*<macro name="\([^"]*\)">\(.*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' target/aar/*/res/values/values.xml > target/macros.sed
find target/aar -path '*/res/*' -name '*.xml' -print0 | xargs -0 sed -i -f target/macros.sed -e '/<macro /d' \
  -e 's/<id name=/<item type="id" name=/' \
  -e 's/<dimen \(name="[^"]*"\)>\([^<]*%\)<\/dimen>/<item type="dimen" \1>\2<\/item>/' \
  -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' \
  -e 's/ format="[a-z|]*" name="android:/ name="android:/' \
  -e 's/"@id\//"@+id\//g'
# aapt v1 aborts unless type 0x01 is attr; the app's ids want anim=0x01, attr=0x04: build swapped, swap back.
swap='s/0x7f01/0x7fXX/g; s/0x7f04/0x7f01/g; s/0x7fXX/0x7f04/g'
# pin each resource of R.java that res/ defines (every id) to R.java's number, as public.xml
cp -r src/main/res target/res
{ for d in src/main/res/*/; do t=$(basename "$d"); t=${t%%-*}; [ $t = values ] || ls "$d" | sed "s/\..*//; s/^/$t /"; done
  sed -n 's/.*<\(string\|color\|dimen\|style\|attr\|integer\|bool\)[^>]* name="\([^"]*\)".*/\1 \2/p
          s/.*<[a-z]*-*array name="\([^"]*\)".*/array \1/p' src/main/res/values*/*.xml
} | sort -u > target/defined
awk 'NR == FNR { n = $2; gsub(/\./, "_", n); real[$1 " " n] = $2; next }
  /static final class/ { t = $5 } match($0, /int [A-Za-z0-9_]+ = [0-9]+;/) {
  split(substr($0, RSTART + 4, RLENGTH - 5), a, " = "); k = t " " a[1]
  if (t == "id" || k in real) printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, t == "id" ? a[1] : real[k], a[2] }' \
  target/defined src/main/java/com/MelriTor/Dinosaurphotoeditorframes/R.java |
  { echo '<resources>'; cat; echo '</resources>'; } > target/res/values/public.xml
sed -i "$swap" target/res/values/public.xml
# ids created only by @+id in layouts do not exist yet when aapt v1 applies public.xml: declare every public id.
{ echo '<resources>'; sed -n 's/.*<public type="id" name="\([^"]*\)".*/<item type="id" name="\1"\/>/p' target/res/values/public.xml
  echo '</resources>'; } > target/res/values/public-ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S target/res $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -F target/swapped.ap_ -J target/r --custom-package androidx.core
"$J/bin/java" src/build/SwapTypeIds.java target/swapped.ap_ target/app.ap_ 0x01 0x04
# One real R (androidx.core, all resources); every other library package gets an R whose nested classes inherit it.
sed -i "$swap; s/public static final class /public static class /" target/r/androidx/core/R.java
for p in $P; do [ $p = androidx.core ] && continue; mkdir -p target/r/${p//.//}
  { echo "package $p; public final class R {"; grep -o 'static class [a-z]*' target/r/androidx/core/R.java |
    sed 's/.* \(.*\)/public static final class \1 extends androidx.core.R.\1 {}/'; echo "}"; } > target/r/${p//.//}/R.java
done
"$J/bin/javac" -nowarn -encoding UTF-8 -d target/classes $(find target/r -name R.java)
