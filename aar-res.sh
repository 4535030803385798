#!/bin/sh
# Adapted for this project: the manifest and res live in src/main, and the R classes of the
# project packages com.zenviza.game.social and com.zenviza.game.ad.mi are made beside the app R.
# Unpack AARs: classes.jar -> target/classes (test-only AARs -> target/test-classes); fix each AAR's res for
# Debian aapt 1 (API-29 framework-res), then one aapt run over project res + AAR res -> R.java (all packages) + resource apk.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
jx() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }   # 11 = stub jar with only META-INF
rm -rf $T/x; mkdir -p $T/x $T/generated-sources/r $T/classes $T/test-classes
S=""; P=""
for a in $T/aar/*.aar; do
  d=$T/x/$(basename $a .aar); unzip -q $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && jx $j $T/classes; done
  [ -n "$(ls -A $d/res 2>/dev/null)" ] || continue
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' \
     -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
for a in $T/aar-test/*.aar; do
  [ -f $T/aar/$(basename $a) ] && continue
  d=$T/x/$(basename $a .aar); unzip -q $a -d $d
  [ -f $d/classes.jar ] && jx $d/classes.jar $T/test-classes
done
set -x
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -I $FW \
  --auto-add-overlay --extra-packages com.zenviza.game.social:com.zenviza.game.ad.mi$P -F $T/resources.ap_
# android:lStar (API 31) was dropped above; give core's ColorStateListInflaterCompat the field it reads
find $T/generated-sources/r -name R.java -exec sed -i \
  's/public static final int ColorStateListItem_lStar *= *\([0-9]*\);/&\n        public static final int ColorStateListItem_android_lStar=\1;/' {} +
