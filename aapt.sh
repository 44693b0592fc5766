#!/bin/bash
# Run by Maven before compile: unzips the AARs (their classes onto the class path), builds the
# resource apk with Debian's aapt, compiles the AARs' R classes and writes Robolectric's
# test_config.properties.
set -e
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes test-classes/com/android/tools
res= pkgs=
for a in aar/*.aar; do
  d=aar-x/$(basename $a .aar)
  unzip -qo $a -d $d && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
# aapt 1 knows neither <id> nor API 31 attributes.
rm -rf aar-x/core-splashscreen-*/res/values-v31
sed -i 's/<id name=/<item type="id" name=/' $(grep -rl '<id name=' aar-x)
sed -i '/<attr name="android:lStar"\/>/d' aar-x/core-*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F app.apk \
  -J gen --extra-packages ${pkgs#:}
javac -nowarn -d classes $(find gen -name R.java ! -path '*/talsaro/*')
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.talsaro.squizz.pro\n' \
  $PWD/app.apk $PWD/../src/main/AndroidManifest.xml > test-classes/com/android/tools/test_config.properties
