#!/bin/bash
# Does what Android's Gradle plugin would: the AARs' classes onto the class path, R and the
# resource apk from Debian's aapt, BuildConfig for the flavour ($1: isGoogle), and the file by
# which Robolectric finds the manifest and resources.
set -e
t=$PWD/target
mkdir -p $t/x $t/classes $t/gen/com/fendarel/zizai $t/test-classes/com/android/tools
res=() pk=
for a in $t/aar/*.aar; do
  d=$t/x/$(basename $a .aar)
  [ -d $d ] || (mkdir -p $d && cd $d && jar xf $a && cd $t/classes && jar xf $d/classes.jar)
  [ -d $d/res ] && res+=(-S $d/res) && pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages etaxi.com.taxilibrary$pk -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.ap_
echo "package com.fendarel.zizai; public final class BuildConfig { public static final boolean isGoogle = $1; }" \
  > $t/gen/com/fendarel/zizai/BuildConfig.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n' \
  $PWD/src/main/AndroidManifest.xml $t/resources.ap_ $PWD/src/main/assets > $t/test-classes/com/android/tools/test_config.properties
