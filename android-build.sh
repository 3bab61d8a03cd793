#!/usr/bin/env bash
# Run by Maven in target/: puts the AARs' classes on the class paths (app AARs into classes/, test
# ones into test-classes/), makes R and resources.ap_ with aapt against the framework-res.apk given
# as $1, and writes the test_config.properties that Robolectric reads.
set -e
unpack() { unzip -qo $1 -d $2 -x 'META-INF/*' || { r=$?; [ $r = 1 ] || [ $r = 11 ]; }; }
mkdir -p classes test-classes/com/android/tools generated-sources/r aar/x
res=(); pkgs=()
for a in aar/test/*.aar; do
  n=$(basename $a .aar); x=aar/x/$n; rm -rf $x; unzip -qo $a -d $x
  out=test-classes; [ -e aar/main/$n.aar ] && out=classes
  for j in $x/classes.jar $x/libs/*.jar; do if [ -e $j ]; then unpack $j $out; fi; done
  if [ $out = classes ] && [ -n "$(ls -A $x/res 2>/dev/null)" ]; then
    res+=(-S $x/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml))
  fi
done
main=$(dirname $0)/src/main
aapt package -f -m --auto-add-overlay -M $main/AndroidManifest.xml -S $main/res ${res[@]} -A $main/assets \
  -I $1 -J generated-sources/r -F resources.ap_ --extra-packages $(IFS=:; echo "${pkgs[*]}")
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jalvitia.bhajanaudioo\n' \
  $main/AndroidManifest.xml $PWD/resources.ap_ > test-classes/com/android/tools/test_config.properties
