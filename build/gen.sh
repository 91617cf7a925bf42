#!/bin/bash
# Does what Android's Gradle plugin would: the AARs' classes onto the class path, R and the
# resource apk from Debian's aapt, BuildConfig for the flavour ($1: isGoogle), and the file by
# which Robolectric finds the manifest and resources.
set -e
target=$PWD/target
mkdir -p $target/x $target/classes $target/gen/com/fendarel/zizai $target/test-classes/com/android/tools
res=() packages=etaxi.com.taxilibrary
for aar in $target/aar/*.aar; do
  dir=$target/x/$(basename $aar .aar)
  [ -d $dir ] || (mkdir -p $dir && cd $dir && jar xf $aar && cd $target/classes && jar xf $dir/classes.jar)
  [ -d $dir/res ] && res+=(-S $dir/res) && packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages $packages -I /usr/share/android-framework-res/framework-res.apk -J $target/gen -F $target/resources.ap_
echo "package com.fendarel.zizai; public final class BuildConfig { public static final boolean isGoogle = $1; }" \
  > $target/gen/com/fendarel/zizai/BuildConfig.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n' \
  $PWD/src/main/AndroidManifest.xml $target/resources.ap_ $PWD/src/main/assets > $target/test-classes/com/android/tools/test_config.properties
